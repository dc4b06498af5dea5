/*
 * Declares an empty class with no fields or methods.
 */
package pws.nactus.fragment;

public class CousesListFragment
{
}
