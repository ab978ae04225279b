package com.nd.dianjin;

/** The offer wall's title style. */
public enum DianJinPlatform$TitleStyle {
	DEFAULT
}
