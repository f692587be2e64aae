/*
 * Resolves a resource's integer id by type and name in the app package; getIdentifier returns 0
 * when nothing matches.
 */
package com.fenredor.questionnaire.client.impl;

import android.content.Context;

/**
 * Looks resources up by name, so the library needs no R class of its own.
 */
public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
