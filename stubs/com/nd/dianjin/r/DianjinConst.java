package com.nd.dianjin.r;

import java.util.ArrayList;
import java.util.List;

/** Part of the DianJin SDK stand-in: the acts that are served without a session. */
public class DianjinConst {
	public static final List<Short> notNeedSessionInterfaceList = new ArrayList<>();
}
