/*
 * One method with no arguments and no result; each page decides what clearing its search means.
 */
package listener

/**
 * A page with a search box clears its search and shows everything again.
 */
interface SearchReset {
    fun resetSearch()
}
