/*
 * Empty marker type that every presenter interface in CourseContract extends.
 */
package com.pelmevik.bosch.course;

public interface BasePresenter {
}
