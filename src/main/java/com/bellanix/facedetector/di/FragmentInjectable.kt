package com.bellanix.facedetector.di

/**
 * Marker for fragments that get injected when they are created.
 */
interface FragmentInjectable
