/*
 * The two track types, video and audio, that each per-type value is keyed by.
 */
package mediasegments

enum class TrackType { VIDEO, AUDIO }
