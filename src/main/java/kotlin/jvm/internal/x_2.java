package kotlin.jvm.internal;

/** A mutable int shared by closures. */
public final class x_2 {
  public int a;
}
