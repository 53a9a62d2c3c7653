package com.dw.Unity;

/** Base of the platform SDK bridges that the game's scripts call statically. */
public abstract class IThird {
}
