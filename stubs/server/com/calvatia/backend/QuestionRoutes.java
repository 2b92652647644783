/*
 * Backend stand-in (not app code): the paths of one area of the app's servers.
 */
package com.calvatia.backend;

class QuestionRoutes {

	static void register(Backend backend) {
	}
}
