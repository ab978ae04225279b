package com.nd.dianjin;

/** The offer wall's screen orientation. */
public enum DianJinPlatform$Oriention {
	LANDSCAPE, PORTRAIT
}
