/*
 * Base for values that carry an optional name. Equality and the hash use the name alone, and
 * toString prints the simple class name, the quoted name when present, and the subclass's value.
 */
package obs;

import java.util.Objects;

public abstract class NamedObject
{
    private final String name;
    
    protected NamedObject( final String name ) {
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public abstract Object getValue();
    
    @Override
    public boolean equals( final Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( !( o instanceof NamedObject ) ) {
            return false;
        }
        final NamedObject namedObject = (NamedObject)o;
        // Value and subclass are ignored, so objects of different subclasses with the same name
        // are equal.
        return Objects.equals( this.name , namedObject.name );
    }
    
    @Override
    public int hashCode() {
        return Objects.hash( this.name );
    }
    
    @Override
    public String toString() {
        return this.format( this.getValue().toString() );
    }
    
    protected final String format( final String... strings ) {
        final StringBuilder builder = new StringBuilder( 32 );
        builder.append( this.getClass().getSimpleName() );
        // A subclass Foo named "XpTotal" holding 5 prints Foo("XpTotal"): 5; with a null name it
        // prints Foo: 5.
        builder.append( this.name == null?"":"(\"" + this.name + "\")" );
        builder.append( ": " );
        for ( final String string : strings ) {
            builder.append( string );
        }
        return builder.toString();
    }
}
