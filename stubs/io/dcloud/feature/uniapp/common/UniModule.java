package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's module base class; the runtime supplies the real one when it
 * loads this module.
 */
public class UniModule {
}
