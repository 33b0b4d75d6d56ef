/* Stand-in for the OAID SDK's native library: the app only loads it. */
