/* Content an input method commits, over the platform's InputContentInfo. */
package imecontent

class ImeContent(@JvmField val impl: Any)
