package shop.sstm.platform.ui.components

/** How LoopingMotionVideo fits the video frame into its view. */
enum class MotionScaleMode { FillBounds, Fit, Crop }
