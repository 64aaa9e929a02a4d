/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser;

/** One promoted app in the gift list; the stand-in never loads any. */
public class GiftEntity {
}
