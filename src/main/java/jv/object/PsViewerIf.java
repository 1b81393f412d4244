package jv.object;

/**
 * Interface of the viewer program hosting the workshops.
 */
public interface PsViewerIf {
}
