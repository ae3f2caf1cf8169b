package A9

class j : RuntimeException()
