/*
 * An empty final class with no fields or methods.
 */
package xyz.synovan;

public final class WebViewHelper {

}
