package unnamed;

/**
 * Plain holder with public fields; nothing here checks their values.
 */
public final class Goods
{
	/** Тип товара */
	public byte type;
	/** ID товара */
	public int itemId;
	/** Количество */
	public int amount;
	/** Название товара */
	public String name;
	/** Путь к иконке */
	public String iconPath;
	/** Ширина */
	public int width;
	/** Высота */
	public int height;
}
