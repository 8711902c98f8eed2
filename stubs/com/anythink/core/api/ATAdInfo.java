// Stand-in for the ad network SDK's ad info (not the real SDK).
package com.anythink.core.api;

/**
 * Empty in this stub, while the SDK's ATAdInfo carries details of the shown ad.
 */
public class ATAdInfo {
}
