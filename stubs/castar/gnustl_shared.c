/*
 * Stand-in for libgnustl_shared.so, the C++ runtime that WayFindingUtil loads before castar.
 * The stand-in libcastar.so is plain C and needs nothing from it, so this library is empty.
 */
