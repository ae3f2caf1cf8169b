package jsonserial

/** A deferred serial descriptor of the given JSON element kind. */
class DescriptorSource(@JvmField val kind: Int)
