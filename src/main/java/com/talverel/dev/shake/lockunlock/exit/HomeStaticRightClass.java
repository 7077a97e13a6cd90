package com.talverel.dev.shake.lockunlock.exit;

/**
 * An entry of the right promo list, with the same fields as the left one.
 */
public class HomeStaticRightClass extends HomeStaticLeftClass
{
}
