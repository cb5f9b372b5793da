/*
 * Checked exception that BaseConfig throws when a module reaches end of file before "-->" or
 * leaves a block unclosed.
 */
package common.config;

public class ConfigSyntaxException extends Exception
{
	static final long serialVersionUID = 0;
	
	public ConfigSyntaxException()
	{
		
	}
	
	public ConfigSyntaxException(String message)
	{
		super(message);
	}
	
	public ConfigSyntaxException(Throwable cause)
	{
		super(cause);
	}
	
	public ConfigSyntaxException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
