package W7

enum class c_2 { VIDEO, AUDIO }
