package com.v1.vr.interfaces;

import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;

/**
 * Projection factory handed to MDVRLibrary by the detail screens. The screens only switch between
 * the library's own projection modes (201 sphere, 207, 213), and this app defines no projection
 * of its own, so the factory supplies none: null tells the library to use its built-in
 * projection for the mode.
 */
public class CustomProjectionFactory implements IMDProjectionFactory {

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {
        return null;
    }
}
