package com.fenvabex.ads;

/**
 * Works out the cool-down between two shows of an ad. The ads take one through setCDCalculator;
 * the mediation ads keep no cool-down and ignore it.
 */
public class CDCalculator {
}
