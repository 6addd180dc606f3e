/*
 * Stand-in for the ad service's ad request, which no registry serves: it carries nothing, as the
 * placeholder banner loads no ad.
 */
package com.google.ads;

public class AdRequest {
}
