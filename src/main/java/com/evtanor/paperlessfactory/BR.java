package com.evtanor.paperlessfactory;

/**
 * A generated class to help the binding library reference fields in R class.
 */
public class BR {
  public static final int _all = 0;

  /**
   * Binding id for the handlers variable; id 0 means all bindings.
   */
  public static final int handlers = 1;
}
