/*
 * Declares only a private class with no members, visible in this file.
 */
package collections

private class ReadOnlyHelpers
