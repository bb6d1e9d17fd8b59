/* Stand-in for the i-mobile SDK's request result: it carries nothing. */
package jp.co.imobile.android;

public class AdRequestResult {
}
