/*
 * Declares an empty class with no fields, methods or supertypes.
 */
package pws.nactus;

public class RegistrationIntentService  {
}
