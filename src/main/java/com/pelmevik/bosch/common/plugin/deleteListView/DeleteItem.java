/*
 * Subclasses supply a SlideView through this one protected abstract getter.
 */
package com.pelmevik.bosch.common.plugin.deleteListView;

public abstract class DeleteItem {

    protected abstract SlideView getSlidView();

}
