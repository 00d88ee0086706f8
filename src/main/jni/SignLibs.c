/*
 * The native library SignLibs that SignUtils loads. SignUtils signs in Java and calls no native
 * method, so the library holds none.
 */
