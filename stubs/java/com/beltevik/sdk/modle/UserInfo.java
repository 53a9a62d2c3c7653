package com.beltevik.sdk.modle;

/** Stand-in for the sign-in SDK's user record; the game reads none of its fields. */
public class UserInfo {
}
