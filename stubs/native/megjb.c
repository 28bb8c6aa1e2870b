/* Stand-in for the carrier SDK native library "megjb": an empty library that System.loadLibrary can load. */
