package com.pelmevik.bosch.common.activity;

/**
 * The same host as BaseActivity: a support Fragment from createFragment().
 */
public abstract class SupportFragmentActivity extends BaseActivity {
}
