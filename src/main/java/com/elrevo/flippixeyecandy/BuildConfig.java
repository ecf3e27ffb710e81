package com.elrevo.flippixeyecandy;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
