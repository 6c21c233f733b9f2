// Stand-in of the base library's validator base (kd.tmc.fbp), not the real one: validate()
// hands the bills of the operation to validate(ExtendedDataEntity[]).
package kd.tmc.fbp.business.validate;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;

public abstract class AbstractTmcBizOppValidator extends AbstractValidator {

    @Override
    public void validate() {
        validate(getDataEntities());
    }

    public abstract void validate(ExtendedDataEntity[] dataEntities) throws KDBizException;
}
