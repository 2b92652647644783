/*
 * Stand-in for afinal's FinalActivity (net.tsz.afinal). BaseActivity uses only the plain Activity
 * API through it.
 */
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {
}
