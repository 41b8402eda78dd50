package jlk;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class ReRegisterException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReRegisterException(String message)
		{
			super(message);
		}
	public ReRegisterException()
	{
		super();
	}
}
