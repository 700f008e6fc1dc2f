package com.privaria.project.ime;

/**
 * 当前输入方式. 模式值的最高四位选面板 (键盘 / 手写 / 语音), 其后四位是面板内的子模式;
 * 候选条传来的值: 键盘 0x11000000, 手写 0x60000000, 语音 0x80000000 (Integer.MIN_VALUE).
 * 语音的值是负数, 所以只用掩码判断, 不比大小.
 */
public class InputModeSwitcher {

	private static final int MASK_SKB_LAYOUT = 0xf0000000;
	private static final int MASK_SKB_LAYOUT_HWR = 0x60000000;
	private static final int MASK_SKB_LAYOUT_ASR = 0x80000000;

	/** 手写面板的子模式位: 置位为全屏手写, 否则半屏手写. */
	private static final int MASK_HWR_FULL = 0x01000000;

	/** 初始为键盘 (候选条键盘按钮的值). */
	private int mInputMode = 0x11000000;

	public void setInputMode(int mode) {
		mInputMode = mode;
	}

	public boolean isAsr() {
		return (mInputMode & MASK_SKB_LAYOUT) == MASK_SKB_LAYOUT_ASR;
	}

	public boolean isHalfHwr() {
		return (mInputMode & MASK_SKB_LAYOUT) == MASK_SKB_LAYOUT_HWR
				&& (mInputMode & MASK_HWR_FULL) == 0;
	}

	public boolean isFullHwr() {
		return (mInputMode & MASK_SKB_LAYOUT) == MASK_SKB_LAYOUT_HWR
				&& (mInputMode & MASK_HWR_FULL) != 0;
	}
}
