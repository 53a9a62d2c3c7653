/* Stand-in for the payment engine's native library lib360Pay.so: xGameBase loads it at class load
 * and calls nothing in it, so it is empty. */
