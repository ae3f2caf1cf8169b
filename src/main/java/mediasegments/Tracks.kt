package mediasegments

/** The tracks of a source: state, options and which types are active, each per type. */
class Tracks(@JvmField val states: PerType, @JvmField val options: PerType, @JvmField val active: PerType)
