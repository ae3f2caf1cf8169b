/*
 * Declares y_2, an empty class that extends E9.e_2 without adding members.
 */
package ba

class y_2 : E9.e_2()
