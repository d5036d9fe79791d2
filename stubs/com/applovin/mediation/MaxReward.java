/*
 * Stand-in di com.applovin.mediation.MaxReward (AppLovin MAX SDK 11.x).
 * Non è l'SDK vero: il programma non chiama membri di MaxReward, e lo stand-in non dà mai ricompense.
 */
package com.applovin.mediation;

public interface MaxReward {
}
