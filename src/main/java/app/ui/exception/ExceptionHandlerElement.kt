/*
 * Abstract base that is both MainCoroutineDispatcher and Delay.
 */
package app.ui.exception

import v4.Delay
import v4.MainCoroutineDispatcher

abstract class ExceptionHandlerElement : MainCoroutineDispatcher(), Delay
