/**
 * Empty package-private class with no fields, methods or behavior.
 */
class PicardDirectoryPanelClosure {}
