/*
 * Package-private class with no fields, methods or behavior.
 */
package com.vungle.warren;

class EmptyStub {
}
