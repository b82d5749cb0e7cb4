package unnamed;

public final class AnimationCursor {
	public int index;
	public int frame;

	public Sequence sequence;

	public int stride;
	public int limit;
	public boolean loop;
	public boolean finished;

	/**
	 * 动画游标。
	 * 根据限定的属性从序列文件中取出动画序列的帧信息。
	 * @param frame 动画序列id
	 * @param stride 帧步长
	 * @param limit 动画最终帧
	 * @param loop 是否循环
	 */
	public AnimationCursor(Sequence sequence, int frame, int stride, int limit, boolean loop) {
		this.sequence = sequence;

		this.frame = frame;
		this.stride = stride;
		this.limit = limit;

		// -1 means no frame has been taken yet, so draw does nothing until the first nextFrame
		// call.
		index = -1;
		this.loop = loop;
	}

	/**
	 * 取得序列文件中下一帧的位置和id
	 * @return 当前帧id
	 */
	public final int nextFrame() {
		if (!finished) {
			index++;
			// A sequence id past the end of the sequence file falls back to sequence 0.
			if (frame >= sequence.getSequenceCount()) {
				frame = 0;
			}
			// Past the last frame, a looping cursor wraps to 0. Otherwise it is marked finished
			// and returns -1 from then on.
			if (index >= sequence.getSequenceDuration(frame)) {
				if (loop)
					index = 0;
				else {
					finished = true;
					return -1;
				}
			}
			return index;
		}
		return -1;
	}

	/**
	 * 创建当前游标的副本
	 * @return 游标副本
	 */
	@Override
	public final Object clone() {
		// Only the constructor arguments are copied, so the copy restarts at index -1 and is not
		// finished.
		AnimationCursor animCursor = new AnimationCursor(sequence, frame, stride, limit, loop);
		return animCursor;
	}

	/**
	 * 渲染帧数据
	 * @param game 渲染结构体
	 * @param x x坐标
	 * @param y y坐标
	 */
	public final void draw(ScreenGraphics game, int x, int y) {
		if ((!finished) && (index >= 0))
			sequence.drawFrame(game, frame, index, x, y);
	}
}
