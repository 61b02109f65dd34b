package meta.descriptors

/**
 * Common base of the descriptors that take parameters.
 */
interface ParamOperationBase
