/*
 * Declares an empty public class with no fields, constructors or methods, so it holds no state.
 */
package gun0912.tedimagepicker.model;

public  class MediaMarker
{
}
