/*
 * Class with no fields or methods; only its type carries meaning.
 */
package com.application.viewUtils;

public class OutOfMemorySignal {
}
