package unnamed;

/**
 * Material value of a piece type (2 pawn, 8 knight, 10 bishop, 6 rook, 12 queen, 14 king). Anything
 * that is not a capturable piece, including the empty value -1, is worth 0.
 */
public final class PieceValues {

    public final int value(int type)
    {
        // The king is worth 0, so it never moves the material balance; odd values carrying a side
        // also give 0.
        switch (type)
        {
            case 2:
                return 100;

            case 8:
            case 10:
                return 300;

            case 6:
                return 500;

            case 12:
                return 900;

            default:
                return 0;
        }
    }
}
