// Stand-in for the GPUImage filter (jp.co.cyberagent's GPUImage as the maker's media engine
// repackages it), which no registry serves under this package. Only what is named.
package yy.co.cyberagent.android.gpuimage;

/** A camera picture filter. */
public class GPUImageFilter {
}
